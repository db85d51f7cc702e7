/*
 * Single-method interface that hands out a BaseProvider of any type parameter.
 */
package app.ads.provider;

public interface AdProvider {
   BaseProvider<?> getAdProvider();
}
