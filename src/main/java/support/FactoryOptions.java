/*
 * Empty marker interface; it declares no methods or constants.
 */
package support;

public interface FactoryOptions {
}
