/*
 * Stand-in for the UPnP library's action callback (org.vellerio), written from the app's callers only: the
 * action to run (see ControlPoint.execute) and its success/failure calls.
 */
package org.vellerio.controlpoint;

import org.vellerio.model.action.ActionInvocation;
import org.vellerio.model.message.UpnpResponse;
import org.vellerio.model.meta.Service;

public abstract class ActionCallback {
    protected final ActionInvocation<? extends Service<?, ?>> actionInvocation;

    protected ActionCallback(ActionInvocation<? extends Service<?, ?>> actionInvocation) {
        this.actionInvocation = actionInvocation;
    }

    public ActionInvocation<? extends Service<?, ?>> getActionInvocation() {
        return actionInvocation;
    }

    public void success(ActionInvocation<? extends Service<?, ?>> invocation) {
    }

    public abstract void failure(ActionInvocation<? extends Service<?, ?>> invocation, UpnpResponse operation,
                                 String defaultMsg);
}
