/*
 * Empty class in the stub package, declaring no fields or methods.
 */
package app.oaid.stub;

public class OaidStubA {
}
