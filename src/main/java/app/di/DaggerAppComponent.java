/*
 * Builds the application, activity-retained, activity and view-model scopes by hand. The root
 * keeps one DoubleCheck-wrapped provider per app-wide binding, and each ProviderSwitch builds its
 * binding by pulling dependencies from the root's other providers: retrofit feeds the service,
 * then remote data, then the repository, while preferences feed local storage. Retained, activity
 * and view-model components keep a reference to the root and reach those shared instances through
 * it. The view-model component maps MainViewModel's class name to a provider, and the activity
 * component's factory uses that name to route creation there.
 */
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

import com.google.gson.Gson;

import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager_Lifecycle_Factory;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideApplicationFactory;
import dagger.hilt.android.internal.modules.ApplicationContextModule_ProvideContextFactory;
import dagger.internal.DoubleCheck;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.inject.Provider;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class DaggerAppComponent extends BaseAppComponent {
  // Default base URL for the Retrofit client built in case 5; it must end with a slash, since case
  // 5 rejects a URL whose last path segment is not empty.
  public static final String BASE_URL = "https://api-app.example/";

  // Its context is read for the preferences binding and for the Application in
  // ActivityComponentImpl.getHiltInternalFactoryFactory(). Both throw if it is null when first
  // requested.
  public final ApplicationContextModule applicationModule;

  public final DaggerAppComponent component = this;

  // Set once in initialize; each holds a DoubleCheck wrapper, so the first get() builds the value
  // and later calls return that same instance.
  public Provider<Retrofit> retrofitProvider;

  public Provider<ConfigApi> configApiProvider;

  public Provider<ConfigRemoteData> configRemoteDataProvider;

  public Provider<ConfigRepository> configRepositoryProvider;

  // Read by case 0, so local storage and any other user share one preferences instance.
  public Provider<SharedPreferences> sharedPreferencesProvider;

  public Provider<LocalStorage> localStorageProvider;

  // Nothing is built in the constructor; each binding is created only when its provider's get() is
  // first called.
  public DaggerAppComponent(
      ApplicationContextModule applicationModule, ApplicationComponentBuilder applicationComponentBuilder) {

    this.applicationModule = applicationModule;

    initialize(applicationModule, applicationComponentBuilder);
  }

  // Every provider is wrapped in a caching provider unless it already is one
  private void initialize(
      final ApplicationContextModule applicationModule,
      final ApplicationComponentBuilder applicationComponentBuilder) {

    // Wiring order here does not matter: a ProviderSwitch reads the owner's provider fields only
    // inside get(), and by then initialize has set all six.
    Provider sharedPreferences = new ProviderSwitch<>(component, 1);
    this.sharedPreferencesProvider = DoubleCheck.provider(sharedPreferences);
    Provider localStorage = new ProviderSwitch<>(component, 0);
    this.localStorageProvider = DoubleCheck.provider(localStorage);
    Provider retrofit = new ProviderSwitch<>(component, 5);
    this.retrofitProvider = DoubleCheck.provider(retrofit);
    Provider configApi = new ProviderSwitch<>(component, 4);
    this.configApiProvider = DoubleCheck.provider(configApi);
    Provider configRemoteData = new ProviderSwitch<>(component, 3);
    this.configRemoteDataProvider = DoubleCheck.provider(configRemoteData);
    // Example: a first configRepositoryProvider.get() runs case 2, which asks for remote data
    // (case 3); that asks for the service (case 4), which needs retrofit (case 5), and then for
    // local storage (case 0), which needs preferences (case 1).
    Provider configRepository = new ProviderSwitch<>(component, 2);
    this.configRepositoryProvider = DoubleCheck.provider(configRepository);
  }

  // Each call returns a fresh builder, and each build() makes a new retained component that shares
  // this root's cached bindings.
  @Override
  public ActivityRetainedComponentBuilder retainedComponentBuilder() {
    return new RetainedComponentBuilder(component, null);
  }

  @Override
  public void inject(App app) {}

  // Collects the activity and builds an ActivityComponentImpl under the given retained parent; if
  // activity() is not called first, build() passes null, which ActivityComponentImpl accepts
  // because it does not store it.
  public static final class ActivityComponentBuilder
      implements
          dagger.hilt.android.internal.builders.ActivityComponentBuilder {
    public Activity activity;

    public final DaggerAppComponent owner;

    public final RetainedComponentImpl parent;

    public ActivityComponentBuilder(
        DaggerAppComponent owner, RetainedComponentImpl parent, ApplicationComponentBuilder builder) {

      this.owner = owner;
      this.parent = parent;
    }

    @Override
    public ActivityComponentBuilder activity(Activity activity) {
      this.activity = activity;
      return this;
    }

    @Override
    public ActivityComponent build() {
      return new ActivityComponentImpl(owner, parent, activity);
    }
  }

  // Creates the binding selected by id: 0 storage, 1 preferences, 2 and 3 repositories,
  // 4 service, 5 retrofit
  public static final class ProviderSwitch<T> implements Provider<T> {
    public final DaggerAppComponent owner;

    /**
     * Fixed at construction; an id outside 0 to 5 fails only when get() runs, with an
     * AssertionError carrying that id.
     */
    public final int id;

    public ProviderSwitch(DaggerAppComponent owner, int id) {
      this.owner = owner;

      this.id = id;
    }

    /**
     * Builds a new value on every call; instances are shared only because the DoubleCheck wrappers
     * from initialize call this once and cache the result.
     */
    @Override
    public T get() {
      switch (id) {
        case 0:
          {
            // Goes through the cached provider, so the first storage request triggers case 1 and
            // later ones reuse its result.
            SharedPreferences preferences = owner.sharedPreferencesProvider.get();
            Intrinsics.checkNotNullParameter(preferences, "preferences");

            return (T) new LocalStorage(preferences);
          }
        case 1:
          {
            // Throws NullPointerException with "Cannot return null from a non-@Nullable @Provides
            // method" before any preferences lookup if the module context is null.
            Context context = ApplicationContextModule_ProvideContextFactory.provideContext(owner.applicationModule);
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(context, "context");
            // Opens the private preferences file named after the package plus _preferences; for a
            // package a.b the file is a.b_preferences.
            SharedPreferences sharedPreferences =
                context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "PreferenceManager.getDef\u2026haredPreferences(context)");

            return (T) sharedPreferences;
          }
        case 2:
          {
            // Remote data comes from its cached provider, so the repository and any other user
            // share one instance.
            return (T) new ConfigRepository(owner.configRemoteDataProvider.get());
          }
        case 3:
          {
            // The service is fetched before local storage, so a failure while building retrofit
            // surfaces before the preferences file is opened.
            ConfigApi configApi = owner.configApiProvider.get();

            LocalStorage localStorage = owner.localStorageProvider.get();

            Intrinsics.checkNotNullParameter(configApi, "configApi");
            Intrinsics.checkNotNullParameter(localStorage, "localStorage");

            return (T) new ConfigRemoteData(configApi, localStorage);
          }
        case 4:
          {
            // Retrofit comes from its cached provider, so this service and any other user share
            // one client and converter.
            Retrofit retrofit = owner.retrofitProvider.get();
            Intrinsics.checkNotNullParameter(retrofit, "retrofit");
            // ConfigApi must be an interface without type parameters, or create throws
            // IllegalArgumentException. The service is a dynamic proxy.
            Object service = retrofit.create(ConfigApi.class);
            // create only builds the proxy and sends no request; HTTP calls happen when the
            // proxy's methods are invoked.
            Intrinsics.checkNotNullExpressionValue(service, "retrofit.create(ConfigApi::class.java)");

            return (T) service;
          }
        case 5:
          {
            Objects.requireNonNull(owner);
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
            // With level NONE the interceptor writes nothing to the log.
            HttpLoggingInterceptor.Level level = HttpLoggingInterceptor.Level.NONE;
            Intrinsics.checkNotNullParameter(level, "level");
            loggingInterceptor.setLevel(level);
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            Intrinsics.checkNotNullParameter(loggingInterceptor, "interceptor");
            clientBuilder.addInterceptor(loggingInterceptor);
            OkHttpClient client = clientBuilder.build();
            // The base URL is one value, BASE_URL; the config.api.url setting points it elsewhere,
            // such as at a server on this machine.
            String baseUrlString = System.getProperty("config.api.url", BASE_URL);
            Intrinsics.checkNotNullParameter(baseUrlString, "BASE_URL");
            Intrinsics.checkNotNullParameter(client, "client");
            Gson gson = new Gson();
            // HttpUrl.get throws IllegalArgumentException for a string that is not a well-formed
            // http or https URL, such as a property value without a scheme.
            HttpUrl baseUrl = HttpUrl.get(baseUrlString);
            // An HttpUrl always has at least one path segment, so size() - 1 is a valid index. A
            // base ending in a slash has an empty last segment: host/api/ gives [api, ""] and
            // passes, while host/api gives [api] and throws.
            List<String> pathSegments = baseUrl.pathSegments();
            if (!"".equals(pathSegments.get(pathSegments.size() - 1))) {
              throw new IllegalArgumentException("baseUrl must end in /: " + baseUrl);
            }
            Retrofit retrofit = new Retrofit.Builder()
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .baseUrl(baseUrl)
                .build();
            Intrinsics.checkNotNullExpressionValue(retrofit, "Retrofit.Builder()\n     \u2026ASE_URL)\n        .build()");

            return (T) retrofit;
          }
        default:
          {
            throw new AssertionError(id);
          }
      }
    }
  }

  // Activity-retained component: keeps a lifecycle cached per instance and creates activity
  // component builders bound to itself and the root.
  public static final class RetainedComponentImpl extends BaseRetainedComponent {
    public final RetainedComponentImpl component = this;

    public final DaggerAppComponent owner;

    /**
     * Each retained component wraps its own provider, so two retained components never share a
     * lifecycle.
     */
    public Provider<ActivityRetainedLifecycle> lifecycleProvider;

    public RetainedComponentImpl(
        DaggerAppComponent owner, ApplicationComponentBuilder applicationComponentBuilder) {

      this.owner = owner;

      initialize(applicationComponentBuilder);
    }

    private void initialize(final ApplicationComponentBuilder applicationComponentBuilder) {

      Provider lifecycle = new RetainedLifecycleProvider<>(owner, component, 0);
        this.lifecycleProvider = DoubleCheck.provider(lifecycle);
    }

    /**
     * Each call returns a new builder; the activity component it builds reaches shared bindings
     * through owner and this retained component through parent.
     */
    @Override
    public dagger.hilt.android.internal.builders.ActivityComponentBuilder activityComponentBuilder() {
      return new ActivityComponentBuilder(owner, component, null);
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
      // The first call creates the lifecycle; later calls on the same component return that same
      // object.
      return lifecycleProvider.get();
    }

    /**
     * Ignores its arguments, and every get() makes a new lifecycle. Sharing across calls
     * depends on the wrapper set in initialize.
     */
    public static final class RetainedLifecycleProvider<T> implements Provider<T> {
      public RetainedLifecycleProvider(
          DaggerAppComponent owner, RetainedComponentImpl component, int id) {}

      @Override
      public T get() {
        return (T) ActivityRetainedComponentManager_Lifecycle_Factory.newInstance();
      }
    }
  }

  // Takes no inputs, and every build() makes a new retained component with its own lifecycle, so
  // callers must keep the result to keep that lifecycle.
  public static final class RetainedComponentBuilder implements
      ActivityRetainedComponentBuilder {
    public final DaggerAppComponent owner;

    public RetainedComponentBuilder(
        DaggerAppComponent owner, ApplicationComponentBuilder builder) {

      this.owner = owner;
    }

    @Override
    public ActivityRetainedComponent build() {
      return new RetainedComponentImpl(owner, null);
    }
  }

  // Carries owner and parent; ActivityComponentImpl creates one per factory holder.
  public static final class ViewModelComponentBuilderImpl implements
      ViewModelComponentBuilder {
    /**
     * Null until savedStateHandle() sets it; build() passes whatever is set at that moment, and a
     * second call to the setter replaces the first handle.
     */
    public SavedStateHandle savedState;

    public final DaggerAppComponent owner;

    public final RetainedComponentImpl parent;

    public ViewModelComponentBuilderImpl(
        DaggerAppComponent owner, RetainedComponentImpl parent, ApplicationComponentBuilder builder) {

      this.owner = owner;
      this.parent = parent;
    }

    @Override
    public ViewModelComponentBuilder savedStateHandle(SavedStateHandle handle) {
      this.savedState = handle;
      return this;
    }

    /**
     * Each build() makes a new ViewModelComponentImpl with its own MainViewModel provider.
     */
    @Override
    public ViewModelComponent build() {
      return new ViewModelComponentImpl(owner, parent, savedState, null);
    }
  }

  // Activity component: keeps the root and retained parent and supplies the inputs for the
  // view-model factory; the activity passed in is not stored.
  public static final class ActivityComponentImpl extends BaseActivityComponent {
    public final DaggerAppComponent owner;

    public final RetainedComponentImpl parent;

    public ActivityComponentImpl(
        DaggerAppComponent owner, RetainedComponentImpl parent, Activity activityParam) {

      this.owner = owner;
      this.parent = parent;
    }

    /**
     * Reached through the activity entry point when BaseActivity asks for its default factory.
     * Each call makes a new factory holder; the key set tells it which view models to build
     * through a view-model component, and any others go to the fallback factory.
     */
    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
      // Throws NullPointerException with "Cannot return null from a non-@Nullable @Provides method"
      // if no Application comes back from the module context.
      Application application = ApplicationContextModule_ProvideApplicationFactory.provideApplication(owner.applicationModule);
      // This name must match the map key in ViewModelComponentImpl's map, or the view model won't be
      // matched.
      Set set = Collections.singleton("com.premierbet.app.MainViewModel");
      // The builder starts without a saved-state handle; savedStateHandle() must be called on it
      // before build() for the view-model component to receive one.
      ViewModelComponentBuilderImpl viewComponent = new ViewModelComponentBuilderImpl(owner, parent, null);
      return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(application, set, viewComponent);
    }

    /**
     * Reached once per activity through ActivityContextListener; it sets no fields on the
     * activity.
     */
    @Override
    public void inject(MainActivity mainActivity) {
      // NOP
    }
  }

  // View-model component: one per builder build(), exposing a map from view-model class name to a
  // provider that creates that view model.
  public static final class ViewModelComponentImpl extends BaseViewModelComponent {
    public final ViewModelComponentImpl component = this;

    public final DaggerAppComponent owner;

    public final RetainedComponentImpl parent;

    /**
     * Not cached: each get() builds a new MainViewModel, while its storage and repository are the
     * root's shared instances.
     */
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

      this.mainViewModelProvider = new MainViewModelProvider<>(owner, parent, component, 0);
    }

    /**
     * Returns an immutable one-entry map; a lookup under any other name yields null.
     */
    @Override
    public Map<String, Provider<ViewModel>> getHiltViewModelMap() {
      // The key must equal the name listed in ActivityComponentImpl's key set.
      return Collections.<String, Provider<ViewModel>>singletonMap(
          "com.premierbet.app.MainViewModel",
          (Provider) mainViewModelProvider);
    }

    /**
     * Builds MainViewModel from the root's local storage and config repository, which it reaches
     * through the view-model component's owner field.
     */
    public static final class MainViewModelProvider<T> implements Provider<T> {
      public final ViewModelComponentImpl owner;

      /**
       * Only viewModelComponent is kept; owner, parent and id are ignored.
       */
      public MainViewModelProvider(
          DaggerAppComponent owner, RetainedComponentImpl parent, ViewModelComponentImpl viewModelComponent, int id) {
        this.owner = viewModelComponent;
      }

      @Override
      public T get() {
        // Example: two get() calls give two view models that share one LocalStorage and one
        // ConfigRepository, because both come from DoubleCheck-wrapped providers.
        return (T) new MainViewModel(owner.owner.localStorageProvider.get(), owner.owner.configRepositoryProvider.get());
      }
    }
  }
}
