/*
 * Stand-in for the UPnP library's action invocation (org.vellerio), written from the app's callers only: the
 * target service, the action's name and its input arguments.
 */
package org.vellerio.model.action;

import java.util.Map;
import org.vellerio.model.meta.Service;

public class ActionInvocation<S extends Service<?, ?>> {
    private final S service;
    private final String actionName;
    private final Map<String, String> input;

    public ActionInvocation(S service, String actionName, Map<String, String> input) {
        this.service = service;
        this.actionName = actionName;
        this.input = input;
    }

    public S getService() { return service; }
    public String getActionName() { return actionName; }
    public Map<String, String> getInput() { return input; }
}
