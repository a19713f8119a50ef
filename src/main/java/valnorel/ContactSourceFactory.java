/*
 * Dagger factory that builds a CheckMdmAvailableUseCase from an MdmDataRepository provider. Each
 * get() call takes a repository from the provider and constructs a new use case, with no caching.
 * newInstance builds one directly from an existing repository.
 */
package valnorel;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.QualifierMetadata;
import dagger.internal.ScopeMetadata;

import javax.inject.Provider;

@DaggerGenerated
@QualifierMetadata
@ScopeMetadata
public final class ContactSourceFactory implements Factory<CheckMdmAvailableUseCase> {
    public final Provider<MdmDataRepository> repositoryProvider;

    public ContactSourceFactory(Provider<MdmDataRepository> provider) {
        this.repositoryProvider = provider;
    }

    public static ContactSourceFactory create(Provider<MdmDataRepository> provider) {
        return new ContactSourceFactory(provider);
    }

    public static CheckMdmAvailableUseCase newInstance(MdmDataRepository mdmDataRepository) {
        return new CheckMdmAvailableUseCase(mdmDataRepository);
    }

    @Override
    public CheckMdmAvailableUseCase get() {
        return newInstance(this.repositoryProvider.get());
    }
}
