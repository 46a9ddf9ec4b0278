/*
 * Stand-in for the UPnP library's AVTransport SetAVTransportURI action (org.vellerio), written from the app's
 * callers only: inputs CurrentURI and CurrentURIMetaData.
 */
package org.vellerio.support.avtransport.callback;

import java.util.LinkedHashMap;
import java.util.Map;
import org.vellerio.controlpoint.ActionCallback;
import org.vellerio.model.action.ActionInvocation;
import org.vellerio.model.meta.Service;

public abstract class SetAVTransportURI extends ActionCallback {
    public SetAVTransportURI(Service<?, ?> service, String uri, String metadata) {
        // Sends no InstanceID, unlike the standard AVTransport action, which takes it before
        // CurrentURI.
        super(new ActionInvocation<>(service, "SetAVTransportURI", inputs(uri, metadata)));
    }

    private static Map<String, String> inputs(String uri, String metadata) {
        Map<String, String> input = new LinkedHashMap<>();
        input.put("CurrentURI", uri);
        input.put("CurrentURIMetaData", metadata);
        return input;
    }
}
