/*
 * Koin module. The three model types are declared single, so each Koin container shares one
 * instance of each. Each factory definition builds a fresh object on every request.
 */
package generated.lambdas

import generated.core.model.types.FragmentHolder
import generated.core.model.types.ProviderState
import generated.core.model.types.power.PowerMode
import generated.lambdas.receiver.functions.ReceiverClassFunction
import generated.lambdas.receiver.functions.ReceiverProviderFunction
import generated.lambdas.receiver.functions.ReceiverTypeFunction
import org.koin.dsl.module

val appModule = module {
    single { FragmentHolder() }
    single { ProviderState() }
    single { PowerMode() }
    factory(definition = ReceiverClassFunction)
    factory(definition = ReceiverProviderFunction)
    factory(definition = ReceiverTypeFunction)
}
