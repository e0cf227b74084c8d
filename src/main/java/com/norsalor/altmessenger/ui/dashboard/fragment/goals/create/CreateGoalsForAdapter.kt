/*
 * Models one goal-list row: its editing state and, once saved, its milestone. New rows default to
 * CREATE.
 */
package com.norsalor.altmessenger.ui.dashboard.fragment.goals.create

import app.goals.objective.ui.Milestone

class CreateGoalsForAdapter {
    var type: Type
    var item: Milestone? = null
    enum class Type {
        CREATE, CREATED
    }

    constructor() {
        type = Type.CREATE
    }

    constructor(type: Type) {
        this.type = type
    }
}
