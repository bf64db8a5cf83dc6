// Stand-in for the sdk.core.app SDK's SdkConfig: one flag.
package sdk.core.app.config

class SdkConfig(val debug: Boolean)
