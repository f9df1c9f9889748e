package textinput

/** The text of an input field and its composing range. */
class EditState(@JvmField val text: String, @JvmField val composingStart: Int, @JvmField val composingEnd: Int)

/** A client's input settings; autofill's value is its saved EditState. */
class InputConfig(@JvmField val autofill: Autofill?) {
    /**
     * A null value means no saved EditState.
     */
    class Autofill(@JvmField val value: EditState?)
}
