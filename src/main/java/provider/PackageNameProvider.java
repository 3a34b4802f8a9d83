/*
 * Provider contract with one method that returns a package name as a string.
 */
package provider;

public interface PackageNameProvider extends ProviderBase {
    String getPackageName();
}
