package generated.lambdas.receiver.functions

import com.app.main.components.FragmentHolderConsumer
import generated.core.model.types.FragmentHolder
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Definition that builds a FragmentHolderConsumer from the FragmentHolder held by the scope
object ReceiverClassFunction : Function2<Scope, DefinitionParameters, FragmentHolderConsumer> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): FragmentHolderConsumer {
        // No qualifier or parameters are passed, so only the unqualified FragmentHolder binding
        // matches; Koin throws if none exists.
        val dep0 = p1.get<FragmentHolder>(FragmentHolder::class, null, null)
        return FragmentHolderConsumer(dep0)
    }
}
