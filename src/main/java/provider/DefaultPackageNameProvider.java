/*
 * Returns one fixed package name whatever the constructor receives, since the argument is ignored;
 * PROCESS is a shared instance.
 */
package provider;

public class DefaultPackageNameProvider implements PackageNameProvider {
    public static final DefaultPackageNameProvider PROCESS = new DefaultPackageNameProvider("process");

    public DefaultPackageNameProvider(String value) {
    }

    @Override
    public String getPackageName() {
        return "com.itextpdf";
    }
}
