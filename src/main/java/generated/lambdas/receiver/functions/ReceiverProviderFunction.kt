package generated.lambdas.receiver.functions

import com.app.main.components.ProviderStateConsumer
import generated.core.model.types.ProviderState
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Definition that builds a ProviderStateConsumer from the ProviderState held by the scope
object ReceiverProviderFunction : Function2<Scope, DefinitionParameters, ProviderStateConsumer> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): ProviderStateConsumer {
        // Looked up without qualifier or parameters, so only the default ProviderState binding
        // applies; Koin throws when missing.
        val dep0 = p1.get<ProviderState>(ProviderState::class, null, null)
        return ProviderStateConsumer(dep0)
    }
}
