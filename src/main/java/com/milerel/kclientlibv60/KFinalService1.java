package com.milerel.kclientlibv60;

/**
 * Background service slot 1: BackgroundJobService runs up to five project procedures at once, each
 * in its own service class declared in the manifest.
 */
public class KFinalService1 extends BackgroundJobService
{
}
