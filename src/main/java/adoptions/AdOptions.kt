package adoptions

/**
 * Options of an ad load; `kind` names the set of options.
 */
class AdOptions(val kind: Int)
