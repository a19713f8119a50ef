/*
 * Sets ProvisioningConfig.restApi when Dagger injects members. injectMembers asks the provider for
 * an ApiService on each call and hands it to the static injectRestApi, which writes the field
 * directly. For that reason the field cannot be private and must stay reachable from this package.
 * create only wraps the constructor.
 */
package com.valnorel.android.accounts;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

import valnorel.ApiService;

/**
 * Members injector of {@link ProvisioningConfig}: fills its {@code restApi} field, which the token
 * request of a provisioned account goes through.
 */
@DaggerGenerated
public final class ProvisioningConfig_MembersInjector implements MembersInjector<ProvisioningConfig> {
  private final Provider<ApiService> restApiProvider;

  public ProvisioningConfig_MembersInjector(Provider<ApiService> restApiProvider) {
    this.restApiProvider = restApiProvider;
  }

  public static MembersInjector<ProvisioningConfig> create(Provider<ApiService> restApiProvider) {
    return new ProvisioningConfig_MembersInjector(restApiProvider);
  }

  @Override
  public void injectMembers(ProvisioningConfig instance) {
    // One get per injection; whether every instance receives the same ApiService depends on how
    // the provider is bound.
    injectRestApi(instance, restApiProvider.get());
  }

  @InjectedFieldSignature("com.valnorel.android.accounts.ProvisioningConfig.restApi")
  public static void injectRestApi(ProvisioningConfig instance, ApiService restApi) {
    instance.restApi = restApi;
  }
}
