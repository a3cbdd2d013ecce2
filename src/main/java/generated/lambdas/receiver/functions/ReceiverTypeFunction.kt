package generated.lambdas.receiver.functions

import generated.core.model.types.PowerValue
import generated.core.model.types.power.PowerMode
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

// Definition that builds a PowerValue from the PowerMode held by the scope
object ReceiverTypeFunction : Function2<Scope, DefinitionParameters, PowerValue> {
    override fun invoke(p1: Scope, p2: DefinitionParameters): PowerValue {
        // Resolves the unqualified PowerMode binding without parameters; Koin throws an exception
        // if none is registered.
        val dep0 = p1.get<PowerMode>(PowerMode::class, null, null)
        return PowerValue(dep0)
    }
}
