package com.brarefen.malib;

import com.brarefen.sslib.BaseApplication;

/**
 * The app's Application, named in the manifest: BaseApplication sets the shared instance, then the
 * startup sequence runs.
 */
public class MAApplication extends BaseApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        AppInitializer.getInstance().init(this);
    }
}
