/*
 * Supplies ScalarsConverterFactory to the component as a Factory. create() returns one shared
 * instance. get() asks NetworkModule for a new converter factory on each call, and the DoubleCheck
 * wrapper in DaggerSslComponent keeps just one. A null result from NetworkModule fails at once
 * with NullPointerException.
 */
package valnorel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import retrofit2.converter.scalars.ScalarsConverterFactory;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata("javax.inject.Singleton")
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation"
})
public final class ScalarsConverterFactoryFactory implements Factory<ScalarsConverterFactory> {
  private ScalarsConverterFactoryFactory() {
  }

  public static ScalarsConverterFactoryFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ScalarsConverterFactory provideScalarsConverterFactory() {
    return Preconditions.checkNotNullFromProvides(NetworkModule.provideScalarsConverterFactory());
  }

  @Override
  public ScalarsConverterFactory get() {
    return provideScalarsConverterFactory();
  }

  // The holder class creates the instance the first time create() touches it; the factory has no
  // state, so one instance serves every caller.
  public static final class InstanceHolder {
    public static final ScalarsConverterFactoryFactory INSTANCE = new ScalarsConverterFactoryFactory();
  }
}
