/*
 * Dagger factory for the singleton X509TrustManager, and it needs no inputs. Because it holds no
 * state, create always returns the one INSTANCE. Each get calls NetworkModule.provideTrustManager
 * afresh and throws if it returns null.
 */
package valnorel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.net.ssl.X509TrustManager;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
public final class TrustManager_Factory implements Factory<X509TrustManager> {
  @Override
  public X509TrustManager get() {
    return provideTrustManager();
  }

  public static TrustManager_Factory create() {
    return InstanceHolder.getInstance();
  }

  public static X509TrustManager provideTrustManager() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.provideTrustManager());
  }

  /**
   * INSTANCE is built when InstanceHolder is first used, which happens on the first create call.
   */
  public static final class InstanceHolder {
    public static final TrustManager_Factory INSTANCE = new TrustManager_Factory();

    public static TrustManager_Factory getInstance() {
      return INSTANCE;
    }
  }
}
