/*
 * At construction, dumps any non-default serial module into a ModuleValidator built from the
 * configured class discriminator and array-polymorphism flag.
 */
package unnamed

class ModuleStatePublisher(
	config: FormatConfiguration,
	module: SerialModule
) : FormatBase(config, module) {
	init {
		if (module != SerialModules.defaults) {
			val useArrayPolymorphism = config.useArrayPolymorphism
			val classDiscriminator = config.classDiscriminator
			module.dumpTo(ModuleValidator(classDiscriminator, useArrayPolymorphism))
		}
	}
}
