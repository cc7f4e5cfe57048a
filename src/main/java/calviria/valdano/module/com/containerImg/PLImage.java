/*
 * Keeps one image source, a URL, a Uri or a resource id, together with a Context, and turns it
 * into a DrawableResource on demand for the Profile interface.
 */
package calviria.valdano.module.com.containerImg;

import android.content.Context;
import android.net.Uri;

import java.io.Serializable;

public class PLImage implements  Profile, Serializable{

    private String mUrl = null;
    private int mResId;
    private Uri mUri = null;

    private Context mContext;

    public PLImage(Context context, int resId)
    {
        this.mContext = context;
        this.mResId = resId;
    }

    public PLImage(Context context, Uri iUri)
    {
        this.mContext = context;
        this.mUri = iUri;
    }

    public PLImage(Context context, String iUrl) {
        this.mContext = context;
        this.mUrl = iUrl;
    }


    /**
     * The URL serves as the name, so images made from a Uri or a resource id report null.
     */
    @Override
    public String getName() {
        return mUrl;
    }

    /**
     * Builds a new DrawableResource on each call, checking URL, then Uri, and falling back to the
     * resource id.
     */
    @Override
    public DrawableResource getPicture() {
        if(mUrl!= null)
            return new DrawableResource(mContext, mUrl);
        else if(mUri != null)
            return new DrawableResource(mContext, mUri);
        else
        return new DrawableResource(mContext,mResId);
    }
}
