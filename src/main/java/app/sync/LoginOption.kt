package app.sync

/**
 * One identity-provider login button: label is the button text, key the provider name passed on
 * when it is clicked. Saved as JSON in the preferences (saved_login_buttons).
 */
class LoginOption(
    @JvmField var label: String,
    @JvmField var key: String
)
