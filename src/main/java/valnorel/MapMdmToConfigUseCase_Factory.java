/*
 * Dagger-generated provider for MapMdmToConfigUseCase. create wraps the repository provider, and
 * each get pulls a repository from it and builds a new use case through newInstance; the factory
 * adds no scoping of its own.
 */
package valnorel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

/**
 * Dagger factory building MapMdmToConfigUseCase from the MDM data repository.
 */
@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
public final class MapMdmToConfigUseCase_Factory implements Factory<MapMdmToConfigUseCase> {
  public final Provider<MdmDataRepository> mdmRepositoryProvider;

  public MapMdmToConfigUseCase_Factory(Provider<MdmDataRepository> mdmRepositoryProvider) {
    this.mdmRepositoryProvider = mdmRepositoryProvider;
  }

  @Override
  public MapMdmToConfigUseCase get() {
    // A fresh use case on every call; whether the repository is shared depends on the provider
    // passed in.
    return newInstance(mdmRepositoryProvider.get());
  }

  public static MapMdmToConfigUseCase_Factory create(Provider<MdmDataRepository> mdmRepositoryProvider) {
    return new MapMdmToConfigUseCase_Factory(mdmRepositoryProvider);
  }

  public static MapMdmToConfigUseCase newInstance(MdmDataRepository mdmRepository) {
    return new MapMdmToConfigUseCase(mdmRepository);
  }
}
