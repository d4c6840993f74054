// Stand-in for youth Banner 1.4 (com.youth.banner.loader): makes and fills the view of one page.
package com.youth.banner.loader;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

public interface ImageLoaderInterface<T extends View> extends Serializable {

    /** Fills view with the item path (one entry of the list given to Banner.update). */
    void displayImage(Context context, Object path, T view);

    T createImageView(Context context);
}
