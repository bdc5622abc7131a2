package com.dalsanex.mpmservices;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * Pour Glide >= 4, une classe annotée <code>@GlideModule</code> extends <code>com.bumptech.glide.module.AppGlideModule</code>
 * doit être créée afin d'avoir acces a l'API generété GlideApp
 */
@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
