/*
 * Function object that maps an Option to its name, typed loosely as Any?.
 */
package unnamed

import telsanix.client.domain.options.Option

object OptionNameSelector : (Option) -> Any? {
    override fun invoke(opt: Option): Any? {
        return opt.name
    }
}
