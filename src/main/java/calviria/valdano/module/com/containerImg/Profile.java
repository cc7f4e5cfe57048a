package calviria.valdano.module.com.containerImg;

/**
 * An image with a name, loaded through a DrawableResource.
 */
public interface Profile {
    String getName();

    /**
     * The picture is reached through the returned DrawableResource, which does the loading.
     */
    DrawableResource getPicture();
}
