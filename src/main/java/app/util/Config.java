/*
 * Wraps one boolean flag, fixed at construction since nothing here changes it.
 */
package app.util;

/**
 * Settings handed to each command row; MainActivity builds it with one flag.
 */
public class Config {
    private boolean flag;

    public Config(boolean flag) {
        this.flag = flag;
    }
}
