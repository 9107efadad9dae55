package hu.obritor.tera.control.constant;

/**
 * A naplózás szintjei (a legrészletesebbtől a legsúlyosabbig).
 * Az R.string.log_level erőforrás értéke ezek egyikének neve.
 */
public enum LogLevel {
    DEBUG,
    INFO,
    WARN,
    ERROR
}
