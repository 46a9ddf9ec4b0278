/*
 * Stand-in for the UPnP library's AVTransport Play action (org.vellerio), written from the app's callers only.
 */
package org.vellerio.support.avtransport.callback;

import java.util.Collections;
import org.vellerio.controlpoint.ActionCallback;
import org.vellerio.model.action.ActionInvocation;
import org.vellerio.model.meta.Service;

/**
 * Sends only Speed, unlike the standard AVTransport Play action, which also takes an InstanceID
 * input.
 */
public abstract class Play extends ActionCallback {
    public Play(Service<?, ?> service) {
        super(new ActionInvocation<>(service, "Play", Collections.singletonMap("Speed", "1")));
    }
}
