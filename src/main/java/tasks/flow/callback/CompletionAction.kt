package tasks.flow.callback

import io.reactivex.functions.Action

interface CompletionAction : Action
