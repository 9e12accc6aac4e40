package app.di;

/**
 * The builder argument that every component constructor takes and ignores; always passed null.
 */
public final class ApplicationComponentBuilder {
  private ApplicationComponentBuilder() {}
}
