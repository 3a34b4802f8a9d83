/*
 * Empty marker interface that PackageNameProvider extends; it declares no methods.
 */
package provider;

public interface ProviderBase {
}
