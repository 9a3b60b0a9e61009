package at.co.rensator.usermgmt.itf;

import java.util.List;

/**
 * The layers granted to a token, over all services.
 */
public interface IGeoLayers
{
    /** Names of the services. */
    List<String> getServiceNames();

    /** Number of layers. */
    int getLayerCount();

    /** Layer at this index. */
    IGeoLayer getLayer(int index);

    /** Layer of the service with this id. */
    IGeoLayer getLayerByID(String serviceName, String layerId);

    /** Layer of the service with this name. */
    IGeoLayer getLayerByName(String serviceName, String layerName);

    /** Whether there are no layers. */
    boolean isEmpty();
}
