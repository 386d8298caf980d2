/*
 * Replaces a Context's assets, resources and theme with ones built from an extra asset path. The
 * constructor loads that path into a new AssetManager, wraps it in Resources that copy the base
 * context's display metrics and configuration, and creates a theme that copies the base theme. The
 * three overridden getters return these fields.
 */
package com.milerel.kclientlibv60;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

public class AssetContextWrapper extends ContextWrapper {
    AssetManager assets = null;
    Resources resources = null;
    Resources.Theme theme = null;

    AssetContextWrapper(Context context, String assetPath) {
        super(context);
        AssetManager assetManager;
        try {
            // Load the assets found at the given path into a new AssetManager
            assetManager = AssetManager.class.newInstance();
            // addAssetPath is called through reflection, and its return value is not checked.
            assetManager.getClass().getMethod("addAssetPath", new Class[] {String.class}).invoke(assetManager, (Object[]) new String[] { assetPath });
        } catch (Exception exception) {
            exception.printStackTrace();
            assetManager = null;
        } 
        this.assets = assetManager;
        Resources resources = context.getResources();
        this.resources = new Resources(this.assets, resources.getDisplayMetrics(), resources.getConfiguration());
        this.theme = this.resources.newTheme();
        this.theme.setTo(context.getTheme());
    }
    
    @Override
    public AssetManager getAssets() { return assets; }

    @Override
    public Resources getResources() { return resources; }

    @Override
    public Resources.Theme getTheme() { return theme; }

}
