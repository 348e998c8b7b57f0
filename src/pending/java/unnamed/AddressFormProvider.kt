/*
 * A form host that also exposes an address form.
 */
package unnamed

interface AddressFormProvider : FormHost {
    val form: AddressForm
}
