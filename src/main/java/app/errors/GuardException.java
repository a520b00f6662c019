package app.errors;

/**
 * Unchecked, so it can be caught around code that declares no exception.
 */
public class GuardException extends RuntimeException {
}
