/*
 * Wraps one image source, a URL string, a content Uri or a resource id, and loads it through Glide
 * either asynchronously into views or synchronously as a bitmap or file. Each constructor stores
 * its source and calls applyTo, which builds one shared fit-center bitmap request that the draw
 * methods clone before adding their own options. The blocking getters instead build fresh requests
 * each time, wait on the result and return null when there is no source or the load fails.
 */
package calviria.valdano.module.com.containerImg;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.io.File;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import static com.bumptech.glide.request.target.Target.SIZE_ORIGINAL;

public class DrawableResource {

    /**
     * Only the constructor's own source is set; the others keep these defaults, so -1 for mResId
     * and null for the strings mean absent.
     */
    private String mUrl = null;
    private int mResId = -1;
    private Uri mUri = null;

    /**
     * Built once by applyTo and reused; when it is null the draw methods clear the view instead of
     * loading.
     */
    private RequestBuilder<Bitmap> mBitmapReq = null;
    private Context myContext;

    public DrawableResource(Context context, int resId) {
        mResId = resId;
        applyTo(context);
    }

    public DrawableResource(Context context, Uri mUri) {
        this.mUri = mUri;
        applyTo(context);
    }

    public DrawableResource(Context context, String url) {
        mUrl = url;
        applyTo(context);
    }


    /**
     * Checks the sources in the order URL, Uri, resource id. A resource id of 0 leaves the request
     * null, and -1 still passes this check.
     */
    private void applyTo(Context context)
    {
        myContext = context;

        if(mUrl!= null)
        {

            mBitmapReq = Glide.with(context)
                    .asBitmap()
                    .load(mUrl)
                    .apply(RequestOptions.fitCenterTransform());
        }
        else if(mUri != null)
        {


            mBitmapReq = Glide.with(context)
                    .asBitmap()
                    .load(mUri)
                    .apply(RequestOptions.fitCenterTransform());

        }
        else if(mResId != 0)
        {
            mBitmapReq = Glide.with(context)
                    .asBitmap()
                    .load(mResId)
                    .apply(RequestOptions.fitCenterTransform());

        }
        else{
            mBitmapReq = null;
        }
    }

    /**
     * Only URL and Uri sources can be downloaded, so a resource-id instance returns null. The URL
     * string is parsed to a Uri so both cases share one request, and the call blocks on the future
     * until Glide has fetched the file at original size.
     */
    public File downloadFile()
    {
        Uri uri;
        if(mUrl!= null)
            uri = Uri.parse(mUrl);
        else if(mUri != null)
            uri = mUri;
        else
            return null;

        Future<File> future = Glide.with(myContext)
                .load(uri)
                .downloadOnly(SIZE_ORIGINAL, SIZE_ORIGINAL);

        File ret = null;
        // Interruption, load failure or any other throwable all end in a null return, so no
        // exception reaches the caller.
        try {
            ret = future.get();
        } catch (InterruptedException e) {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            // any other failure yields no file
        }
        return ret;
    }

    /**
     * Builds a new request rather than reusing mBitmapReq; SIZE_ORIGINAL asks for the full decoded
     * size and get blocks until it is ready. Returns null when no source is set or the load fails
     * or is interrupted.
     */
    public Bitmap getBitmap()
    {
        try {
            if (mUrl != null)
            {
                return Glide.with(myContext)
                        .asBitmap()
                        .load(mUrl)
                        .apply(RequestOptions.fitCenterTransform())
                        .into(SIZE_ORIGINAL, SIZE_ORIGINAL)
                        .get();
            }
            else if (mUri != null)
            {
                return Glide.with(myContext)
                        .asBitmap()
                        .load(mUri)
                        .apply(RequestOptions.fitCenterTransform())
                        .into(SIZE_ORIGINAL, SIZE_ORIGINAL)
                        .get();

            }
            else if (mResId != -1)
            {
                return Glide.with(myContext)
                        .asBitmap()
                        .load(mResId)
                        .apply(RequestOptions.fitCenterTransform())
                        .into(SIZE_ORIGINAL, SIZE_ORIGINAL)
                        .get();

            }
        }
        catch(InterruptedException e)
        {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Starts an asynchronous load of the shared request into the given target; the bitmap arrives
     * through the target's callbacks, not as a return value.
     */
    public void getBitmap(BitmapImageViewTarget target)
    {
        mBitmapReq.into(target);
    }

    /**
     * Fit-center scales the image to fit inside a thumbnail_size square keeping its aspect ratio,
     * so with 100 a 400x200 image comes back as 100x50.
     */
    public Bitmap getThumbnailBitmap(int thumbnail_size)
    {
        try {
            if(mUrl!=null)
            {
                return Glide.with(myContext)
                        .asBitmap()
                        .load(mUrl)
                        .apply(RequestOptions.fitCenterTransform())
                        .into(thumbnail_size, thumbnail_size)
                        .get();
            }
            else if(mUri != null)
            {
                return Glide.with(myContext)
                        .asBitmap()
                        .load(mUri)
                        .apply(RequestOptions.fitCenterTransform())
                        .into(thumbnail_size, thumbnail_size)
                        .get();
            }
            else if(mResId!= -1)
            {
                return Glide.with(myContext)
                        .asBitmap()
                        .load(mResId)
                        .apply(RequestOptions.fitCenterTransform())
                        .into(thumbnail_size, thumbnail_size)
                        .get();
            }
        }catch(InterruptedException e)
        {
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Clones the shared request so the added options do not stick to mBitmapReq for later calls;
     * thumbnail(0.1f) first shows a copy at a tenth of the target size while the full image loads.
     */
    public void drawThumbnail(ImageView to)
    {
        if(mBitmapReq!= null)
            mBitmapReq.clone().thumbnail(0.1f).apply(RequestOptions.fitCenterTransform()).into(to);
        else
            to.setImageBitmap(null);
    }

    public void draw(ImageView to) {
        if(mBitmapReq!= null)
            mBitmapReq.clone().thumbnail(0.1f).into(to);
        else
            to.setImageBitmap(null);
    }

    /**
     * The placeholder shows until the preview or the full image is ready.
     */
    public void draw(ImageView to, Drawable placeholder) {
        if(mBitmapReq!= null)
            mBitmapReq.clone().apply(RequestOptions.placeholderOf(placeholder)).thumbnail(0.1f).into(to);
        else
            to.setImageBitmap(null);

    }

    /**
     * The onError drawable replaces the placeholder if the load fails.
     */
    public void draw(ImageView to, Drawable placeholder, Drawable onError) {
        if(mBitmapReq!= null)
            mBitmapReq.clone().apply(RequestOptions.placeholderOf(placeholder).error(onError)).thumbnail(0.1f).into(to);
        else
            to.setImageBitmap(null);

    }

    /**
     * The mask replaces the fit-center transformation set in applyTo, and no reduced-size preview
     * is requested.
     */
    public void draw(ImageView to, BitmapTransformation mask)
    {
        if(mBitmapReq!= null)
            mBitmapReq.clone().apply(RequestOptions.bitmapTransform(mask)).into(to);
        else
            to.setImageBitmap(null);

    }

}
