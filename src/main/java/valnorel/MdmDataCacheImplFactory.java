/*
 * Dagger factory that builds a new MdmDataCacheImpl from the provided Context. get reads the
 * provider on each call and creates a fresh instance, so any scoping happens outside this class.
 * create and newInstance let callers build the factory or the object directly.
 */
package valnorel;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MdmDataCacheImplFactory implements Factory<MdmDataCacheImpl> {
  public final Provider<Context> contextProvider;

  public MdmDataCacheImplFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public MdmDataCacheImpl get() {
    return newInstance(contextProvider.get());
  }

  public static MdmDataCacheImplFactory create(Provider<Context> contextProvider) {
    return new MdmDataCacheImplFactory(contextProvider);
  }

  public static MdmDataCacheImpl newInstance(Context context) {
    return new MdmDataCacheImpl(context);
  }
}
