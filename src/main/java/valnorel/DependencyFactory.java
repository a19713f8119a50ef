/*
 * Dagger factory that builds an MdmDataRepositoryImpl from an MdmDataCache and an
 * MdmRemoteDataSource. get asks both providers for a value on every call and passes the values to
 * newInstance, the only place here that calls the constructor. create just wraps the two providers
 * in a new factory.
 */
package valnorel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@ScopeMetadata
@QualifierMetadata
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DependencyFactory implements Factory<MdmDataRepositoryImpl> {
  public final Provider<MdmDataCache> sessionProvider;

  public final Provider<MdmRemoteDataSource> repositoryProvider;

  public DependencyFactory(Provider<MdmDataCache> sessionProvider, Provider<MdmRemoteDataSource> repositoryProvider) {
    this.sessionProvider = sessionProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MdmDataRepositoryImpl get() {
    // The cache goes first and the remote source second, matching the constructor's parameter
    // order.
    return newInstance(sessionProvider.get(), repositoryProvider.get());
  }

  public static DependencyFactory create(Provider<MdmDataCache> sessionProvider,
      Provider<MdmRemoteDataSource> repositoryProvider) {
    return new DependencyFactory(sessionProvider, repositoryProvider);
  }

  public static MdmDataRepositoryImpl newInstance(MdmDataCache session,
      MdmRemoteDataSource repository) {
    return new MdmDataRepositoryImpl(session, repository);
  }
}
