package app.di;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import com.premierbet.App;
import com.premierbet.app.MainActivity;
import com.premierbet.app.MainViewModel;

import app.data.config.ConfigApi;
import app.data.config.ConfigRemoteData;
import app.data.config.ConfigRepository;
import app.di.storage.LocalStorage;

import i.b.c.i_2;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import n.s.c.j_2;

import o.d0;
import o.z;

import q.a0;
import q.b0;
import q.s;
import q.w;

/**
 * Root component. Each app-wide binding is built lazily by ProviderSwitch, and bindings reach each
 * other only through this object's provider fields. The chain is: retrofit (5), then service (4),
 * then remote data (3, which also needs storage 0 and preferences 1), then repository (2).
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerAppComponent extends BaseAppComponent {
  // Its context a is read for the preferences binding and for the Application in
  // ActivityComponentImpl.b(). Both throw if it is null when first requested.
  public final j.a.a.c.d.a applicationModule;

  // Passed to every ProviderSwitch so a binding can read its siblings' provider fields.
  public final DaggerAppComponent component = this;

  public Provider<b0> retrofitProvider;

  public Provider<ConfigApi> mainServiceProvider;

  public Provider<ConfigRemoteData> mainRepositoryProvider;

  public Provider<ConfigRepository> apiRepositoryProvider;

  public Provider<SharedPreferences> sharedPreferencesProvider;

  public Provider<LocalStorage> localStorageProvider;

  public DaggerAppComponent(
      j.a.a.c.d.a applicationModule, ApplicationComponentBuilder applicationComponentBuilder) {

    this.applicationModule = applicationModule;

    // All provider fields are assigned before the constructor returns. No binding is created until
    // its first get().
    initialize(applicationModule, applicationComponentBuilder);
  }

  // Every provider is wrapped in a caching provider unless it already is one
  private void initialize(
      final j.a.a.c.d.a applicationModule,
      final ApplicationComponentBuilder applicationComponentBuilder) {

    // Assignment order here is free: ProviderSwitch reads sibling fields only inside get(), and
    // nothing calls get() during initialize.
    Provider sharedPreferences = new ProviderSwitch<>(component, 1);
    Object uninitialized = j.b.a.c;
    this.sharedPreferencesProvider =
        !(sharedPreferences instanceof j.b.a) ? new j.b.a(sharedPreferences) : sharedPreferences;
    Provider localStorage = new ProviderSwitch<>(component, 0);
    this.localStorageProvider =
        !(localStorage instanceof j.b.a) ? new j.b.a(localStorage) : localStorage;
    Provider retrofit = new ProviderSwitch<>(component, 5);
    this.retrofitProvider = !(retrofit instanceof j.b.a) ? new j.b.a(retrofit) : retrofit;
    Provider mainService = new ProviderSwitch<>(component, 4);
    this.mainServiceProvider =
        !(mainService instanceof j.b.a) ? new j.b.a(mainService) : mainService;
    Provider mainRepository = new ProviderSwitch<>(component, 3);
    this.mainRepositoryProvider =
        !(mainRepository instanceof j.b.a) ? new j.b.a(mainRepository) : mainRepository;
    Provider apiRepository = new ProviderSwitch<>(component, 2);
    this.apiRepositoryProvider =
        !(apiRepository instanceof j.b.a) ? new j.b.a(apiRepository) : apiRepository;
  }

  @Override
  public j.a.a.c.a.b b() {
    // A new builder on every call; the builder argument is always null.
    return new ServiceComponentBuilder(component, null);
  }

  // Nothing is injected into App by this component.
  @Override
  public void inject(App app) {}

  // Keeps owner and parent only; the builder argument is ignored and activity starts null.
  public static final class ActivityComponentBuilder
      implements
          j.a.a.c.a.a {
    public Activity activity;

    public final DaggerAppComponent owner;

    public final RetainedComponentImpl parent;

    public ActivityComponentBuilder(
        DaggerAppComponent owner, RetainedComponentImpl parent, ApplicationComponentBuilder builder) {

      this.owner = owner;
      this.parent = parent;
    }
  }

  // Creates the binding selected by id: 0 storage, 1 preferences, 2 and 3 repositories,
  // 4 service, 5 retrofit
  public static final class ProviderSwitch<T> implements Provider<T> {
    public final DaggerAppComponent owner;

    public final int id;

    public ProviderSwitch(DaggerAppComponent owner, int id) {
      this.owner = owner;

      this.id = id;
    }

    @Override
    public T get() {
      switch (id) {
        case 0:
          {
            // Taken from the sibling field, so this binding depends on id 1.
            SharedPreferences preferences = owner.sharedPreferencesProvider.get();
            j_2.e(preferences, "preferences");

            return (T) new LocalStorage(preferences);
          }
        case 1:
          {
            Context context = owner.applicationModule.a;
            // Throws NullPointerException with this message before any preferences lookup if the
            // module context is null.
            Objects.requireNonNull(context, "Cannot return null from a non-@Nullable @Provides method");
            j_2.e(context, "context");
            j_2.e(context, "context");
            // Uses the same file name as the platform's default shared preferences. Values written
            // through either API land in the same file.
            SharedPreferences sharedPreferences =
                context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
            j_2.d(sharedPreferences, "PreferenceManager.getDef\u2026haredPreferences(context)");

            return (T) sharedPreferences;
          }
        case 2:
          {
            return (T) new ConfigRepository(owner.mainRepositoryProvider.get());
          }
        case 3:
          {
            // Depends on ids 4 and 0, both read through the owner's provider fields.
            ConfigApi mainService = owner.mainServiceProvider.get();

            LocalStorage localStorage = owner.localStorageProvider.get();

            j_2.e(mainService, "mainService");
            j_2.e(localStorage, "localStorage");

            return (T) new ConfigRemoteData(mainService, localStorage);
          }
        case 4:
          {
            b0 retrofit = owner.retrofitProvider.get();
            j_2.e(retrofit, "retrofit");
            // ConfigApi must be an interface, and neither it nor any superinterface may declare
            // type parameters. Either violation throws IllegalArgumentException.
            if (!ConfigApi.class.isInterface()) {
              throw new IllegalArgumentException("API declarations must be interfaces.");
            }
            // Breadth-first walk over ConfigApi and every superinterface. An interface reached by
            // two paths is checked twice, which is harmless.
            ArrayDeque deque = new ArrayDeque<>(1);
            deque.add(ConfigApi.class);
            while (!deque.isEmpty()) {
              Class candidate = (Class) deque.removeFirst();
              if (candidate.getTypeParameters().length != 0) {
                StringBuilder builder = new StringBuilder("Type parameters are unsupported on ");
                builder.append(candidate.getName());
                if (candidate != ConfigApi.class) {
                  builder.append(" which is an interface of ");
                  builder.append(ConfigApi.class.getName());
                }
                throw new IllegalArgumentException(builder.toString());
              }
              Collections.addAll(deque, candidate.getInterfaces());
            }
            // Only when f is set, b runs up front for each ConfigApi method. Static methods are
            // skipped, and default methods too when platform.a is true.
            if (retrofit.f) {
              w platform = w.c;
              for (Method method : ConfigApi.class.getDeclaredMethods()) {
                if (!(platform.a && method.isDefault())
                    && !Modifier.isStatic(method.getModifiers())) {
                  retrofit.b(method);
                }
              }
            }
            // The service is a dynamic proxy backed by a0, which is why ConfigApi must stay an
            // interface.
            Object service = Proxy.newProxyInstance(ConfigApi.class.getClassLoader(),
                new Class[]{ConfigApi.class}, new a0(retrofit, ConfigApi.class));
            j_2.d(service, "retrofit.create(MainService::class.java)");

            return (T) service;
          }
        case 5:
          {
            Objects.requireNonNull(owner);
            o.p0.a loggingInterceptor = new o.p0.a(null, 1);
            o.p0.a.a_2 level = o.p0.a.a_2.NONE;
            j_2.e(level, "level");
            loggingInterceptor.b_3 = level;
            d0.a clientBuilder = new d0.a();
            j_2.e(loggingInterceptor, "interceptor");
            clientBuilder.c_3.add(loggingInterceptor);
            d0 client = new d0(clientBuilder);
            // The base URL literal appears in three places here, and all of them must change
            // together.
            j_2.e("https://api-app.example/", "BASE_URL");
            j_2.e(client, "client");
            w platform = w.c;
            ArrayList converterFactories = new ArrayList<>();
            ArrayList callAdapterFactories = new ArrayList<>();
            i_2 gson = new i_2();
            converterFactories.add(new q.g0.a.a(gson));
            j_2.e("https://api-app.example/", "$this$toHttpUrl");
            z.a urlBuilder = new z.a();
            urlBuilder.d(null, "https://api-app.example/");
            z baseUrl = urlBuilder.a();
            List<String> pathSegments = baseUrl.g;
            // The base URL must end in a slash, otherwise its last path segment is not empty and
            // this throws.
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
              throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
            }
            Executor executor = platform.a();
            // Lookup takes the first matching factory, so order matters. Added adapter factories
            // (none here) come before the platform defaults. q.g_2.a is prepended only when
            // platform.a is true.
            ArrayList adapterFactories = new ArrayList<>(callAdapterFactories);
            q.i_2 defaultCallAdapterFactory = new q.i_2(executor);
            adapterFactories.addAll(platform.a
                ? Arrays.asList(new q.e.a[]{q.g_2.a, defaultCallAdapterFactory})
                : Collections.singletonList(defaultCallAdapterFactory));
            // Capacity example with one Gson factory: 1 + 1 + 1 = 3 slots when platform.a is true,
            // else 2.
            ArrayList converters =
                new ArrayList<>(converterFactories.size() + 1 + (platform.a ? 1 : 0));
            // q.c always comes first, ahead of the Gson factory and the optional s.a.
            converters.add(new q.c());
            converters.addAll(converterFactories);
            converters.addAll(platform.a ? Collections.singletonList(s.a) : Collections.emptyList());
            // Both lists are unmodifiable, so no factory can be added after this point.
            b0 retrofit = new b0(client, baseUrl, Collections.unmodifiableList(converters),
                Collections.unmodifiableList(adapterFactories), executor, false);
            j_2.d(retrofit, "Retrofit.Builder()\n     \u2026ASE_URL)\n        .build()");

            return (T) retrofit;
          }
        default:
          {
            // Any id outside 0 to 5 is a wiring error.
            throw new AssertionError(id);
          }
      }
    }
  }

  // Retained-scope component that creates activity builders and serves the lifecycle through its
  // wrapped provider.
  public static final class RetainedComponentImpl extends BaseApplicationComponent {
    public final RetainedComponentImpl component = this;

    public final DaggerAppComponent owner;

    public Provider<j.a.a.a> lifecycleProvider;

    public RetainedComponentImpl(
        DaggerAppComponent owner, ApplicationComponentBuilder applicationComponentBuilder) {

      this.owner = owner;

      initialize(applicationComponentBuilder);
    }

    private void initialize(final ApplicationComponentBuilder applicationComponentBuilder) {

      Provider lifecycle = new RetainedLifecycleProvider<>(owner, component, 0);
      Object uninitialized = j.b.a.c;
      this.lifecycleProvider = !(lifecycle instanceof j.b.a) ? new j.b.a(lifecycle) : lifecycle;
    }

    @Override
    public j.a.a.c.a.a a() {
      // A new builder on each call; the builder argument is always null.
      return new ActivityComponentBuilder(owner, component, null);
    }

    @Override
    public j.a.a.a b() {
      return (j.a.a.a) lifecycleProvider.get();
    }

    /**
     * Ignores its arguments, and every get() makes a new j.a.a.c.c.c.d. Sharing across b() calls
     * depends on the wrapper set in initialize.
     */
    public static final class RetainedLifecycleProvider<T> implements Provider<T> {
      public RetainedLifecycleProvider(
          DaggerAppComponent owner, RetainedComponentImpl component, int id) {}

      @Override
      public T get() {
        return (T) new j.a.a.c.c.c.d();
      }
    }
  }

  // Keeps only the owner; the builder argument is ignored.
  public static final class ServiceComponentBuilder implements
      j.a.a.c.a.b {
    public final DaggerAppComponent owner;

    public ServiceComponentBuilder(
        DaggerAppComponent owner, ApplicationComponentBuilder builder) {

      this.owner = owner;
    }
  }

  // Carries owner and parent; ActivityComponentImpl.b() creates one per holder.
  public static final class ViewComponentImpl implements
      j.a.a.c.a.c {
    public SavedStateHandle savedState;

    public final DaggerAppComponent owner;

    public final RetainedComponentImpl parent;

    public ViewComponentImpl(
        DaggerAppComponent owner, RetainedComponentImpl parent, ApplicationComponentBuilder builder) {

      this.owner = owner;
      this.parent = parent;
    }
  }

  public static final class ActivityComponentImpl extends BaseActivityComponent {
    public final DaggerAppComponent owner;

    public final RetainedComponentImpl parent;

    public ActivityComponentImpl(
        DaggerAppComponent owner, RetainedComponentImpl parent, Activity activityParam) {

      this.owner = owner;
      this.parent = parent;
    }

    @Override
    public j.a.a.c.b.b b() {
      // Throws NullPointerException with the message if no Application comes back from the module
      // context.
      Application application = i.b.a.c.a.l(owner.applicationModule.a);
      Objects.requireNonNull(application, "Cannot return null from a non-@Nullable @Provides method");
      // This name must match the map key in ViewModelComponentImpl.a(), or the view model won't be
      // matched.
      Set set = Collections.singleton("com.premierbet.app.MainViewModel");
      ViewComponentImpl viewComponent = new ViewComponentImpl(owner, parent, null);
      return new j.a.a.c.b.b(application, set, viewComponent);
    }

    @Override
    public void inject(MainActivity mainActivity) {
      // NOP
    }
  }

  public static final class ViewModelComponentImpl extends BaseRetainedComponent {
    public final ViewModelComponentImpl component = this;

    public final DaggerAppComponent owner;

    public final RetainedComponentImpl parent;

    public Provider<MainViewModel> mainViewModelProvider;

    public ViewModelComponentImpl(
        DaggerAppComponent owner,
        RetainedComponentImpl parent,
        SavedStateHandle savedStateHandle,
        ApplicationComponentBuilder applicationComponentBuilder) {

      this.owner = owner;
      this.parent = parent;

      initialize(savedStateHandle, applicationComponentBuilder);
    }

    private void initialize(
        final SavedStateHandle savedStateHandle,
        final ApplicationComponentBuilder applicationComponentBuilder) {

      // Not wrapped, so every get() builds a new MainViewModel.
      this.mainViewModelProvider = new MainViewModelProvider<>(owner, parent, component, 0);
    }

    @Override
    public Map<String, Provider<ViewModel>> a() {
      // The key must equal the name listed in ActivityComponentImpl.b().
      return Collections.<String, Provider<ViewModel>>singletonMap(
          "com.premierbet.app.MainViewModel",
          (Provider) mainViewModelProvider);
    }

    public static final class MainViewModelProvider<T> implements Provider<T> {
      public final ViewModelComponentImpl owner;

      /**
       * Only owner1 is kept; owner, parent and id are ignored.
       */
      public MainViewModelProvider(
          DaggerAppComponent owner, RetainedComponentImpl parent, ViewModelComponentImpl owner1, int id) {
        this.owner = owner1;
      }

      @Override
      public T get() {
        // Storage and repository come through the root's provider fields, while the view model
        // itself is new on every call.
        return (T) new MainViewModel(owner.owner.localStorageProvider.get(), owner.owner.apiRepositoryProvider.get());
      }
    }
  }
}
