/*
 * Client plugin that keeps a configuration block. Once it is installed, an interceptor in the
 * request pipeline's BEFORE render phase builds a fresh Config and applies that block to it on
 * each pass.
 */
package unnamed

class DefaultRequest(val configure: DefaultRequest.Config.() -> Unit) {
    class Config : StateHolder2 {
        public val headers: StrictHeadersBuilder = StrictHeadersBuilder(0)
        public val url: UrlBuilder = UrlBuilder(null)
        public val attributes: Attributes = ConcurrentAttributes()
        public override fun getState(): StrictHeadersBuilder = headers
    }

    companion object Plugin : PluginInstaller<DefaultRequest, DefaultRequest.Config> {
        public override val key: AttributeKey<DefaultRequest> = AttributeKey("DefaultRequest")

        /**
         * prepare only wraps the block; the block does not run until the interceptor fires.
         */
        public override fun prepare(config: Function1<Config, Unit>): DefaultRequest = DefaultRequest(config)
        public override fun install(plugin: DefaultRequest, scope: HttpClient) {
            scope.requestPipeline.intercept(RenderPhase.BEFORE) {
                Config().apply(plugin.configure)
            }
        }
    }
}
