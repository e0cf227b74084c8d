package app.domain.check

/**
 * Result passed from the mapper to the subscriber. success stays false unless a body was parsed,
 * and redirectUrl only matters when isEC302 is set.
 */
data class DomainProcessedResponse(
    var success: Boolean,
    var httpStatusCode: Int = 200,
    var orgId: Int = 0,
    var message: String? = null,
    var performOktaLogin: Boolean = false,
    var oktaIdpName: String? = null,
    var hasSamlUrl: Boolean = false,
    var samlUrl: String? = null,
    var keyClockActive: Boolean = false,
    var keyClockUrl: String? = null,
    var clearInputs: Boolean = false,
    var isEC302: Boolean = false,
    var redirectUrl: String = "https://app.example",
    var realmId: String = ""
)
