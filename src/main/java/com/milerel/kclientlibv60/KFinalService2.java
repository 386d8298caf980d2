package com.milerel.kclientlibv60;

/**
 * Background service slot 2: BackgroundJobService runs up to five project procedures at once, each
 * in its own service class declared in the manifest.
 */
public class KFinalService2 extends BackgroundJobService
{
}
