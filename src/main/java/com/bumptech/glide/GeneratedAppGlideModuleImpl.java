package com.bumptech.glide;

import android.content.Context;
import androidx.annotation.NonNull;
import com.bumptech.glide.module.AppGlideModule;
import com.melvovan.lightpdf.myglide.LightPDFGlideModule;
import java.util.Collections;
import java.util.Set;

/**
 * The class Glide looks up by name at start to find the app's AppGlideModule; Glide's annotation
 * processor would write it, the build here runs none. Hands every call to LightPDFGlideModule.
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
  private final AppGlideModule appGlideModule = new LightPDFGlideModule();

  GeneratedAppGlideModuleImpl(Context context) {
  }

  @Override
  public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
    appGlideModule.applyOptions(context, builder);
  }

  @Override
  public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
    appGlideModule.registerComponents(context, glide, registry);
  }

  @Override
  public boolean isManifestParsingEnabled() {
    return appGlideModule.isManifestParsingEnabled();
  }

  @NonNull
  @Override
  Set<Class<?>> getExcludedModuleClasses() {
    return Collections.emptySet();
  }
}
