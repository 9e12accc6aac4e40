package app.di;

import com.premierbet.App;

public abstract class ComponentHolderApplication extends h.q.b implements j.a.b.b {
  public final j.a.a.c.c.d componentManager = new j.a.a.c.c.d(new j.a.a.c.c.e() {});

  @Override
  public final Object e() {
    return componentManager.e();
  }

  @Override
  public void onCreate() {
    ((AppInjector) componentManager.e()).inject((App) this);
    // Injection runs before super.onCreate(), so App is injected before base-class startup.
    super.onCreate();
  }
}
