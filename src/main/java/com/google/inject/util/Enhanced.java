package com.google.inject.util;

import java.util.Optional;

/**
 * Utilities for enhanced classes.
 *
 */
public final class Enhanced {
  private Enhanced() {}

  /**
   * Returns true when the provided class name is enhanced.
   */
  public static boolean isEnhanced(Class<?> clazz) {
    return clazz.getSimpleName().contains("$$EnhancerByGuice$$");
  }

  public static <T> Optional<Class<? super T>> unenhancedClass(Class<T> clazz) {
    if (Enhanced.isEnhanced(clazz)) {
      return Optional.of(clazz.getSuperclass());
    }
    return Optional.empty();
  }
}
