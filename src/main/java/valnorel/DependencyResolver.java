/*
 * Static helpers over a Firebase ComponentContainer that look up dependencies either by a
 * Qualified key or by a class, which is wrapped as an unqualified key. Depending on the helper,
 * they return a single instance, a Deferred, a Provider, a set or a set provider.
 */
package valnorel;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.Qualified;
import com.google.firebase.inject.Deferred;
import com.google.firebase.inject.Provider;

import java.util.Set;

public final class DependencyResolver {
  public static Object resolve(ComponentContainer container, Qualified qualified) {
    Provider dependencyProvider = container.getProvider(qualified);

    // A null provider yields null rather than an exception.
    return dependencyProvider == null ? null : dependencyProvider.get();
  }

  public static Object getInstance(ComponentContainer container, Class dependencyClass) {
    return container.get(Qualified.unqualified(dependencyClass));
  }

  public static Deferred getDeferred(ComponentContainer container, Class dependencyClass) {
    return container.getDeferred(Qualified.unqualified(dependencyClass));
  }

  public static Provider getProvider(ComponentContainer container, Class dependencyClass) {
    return container.getProvider(Qualified.unqualified(dependencyClass));
  }

  public static Set getSetQualified(ComponentContainer container, Qualified qualified) {
    // Resolves the set at once by calling get on the set provider.
    return (Set) container.setOfProvider(qualified).get();
  }

  public static Set getSet(ComponentContainer container, Class dependencyClass) {
    return container.setOf(Qualified.unqualified(dependencyClass));
  }

  public static Provider getSetProvider(ComponentContainer container, Class dependencyClass) {
    return container.setOfProvider(Qualified.unqualified(dependencyClass));
  }
}
