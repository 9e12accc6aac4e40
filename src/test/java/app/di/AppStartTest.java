/*
 * Checks under Robolectric that starting MainActivity injects it from an activity component owned
 * by the app's root component. It also checks that its view model holds the root component's
 * instances.
 */
package app.di;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.ViewModelProvider;

import com.premierbet.App;
import com.premierbet.app.MainActivity;
import com.premierbet.app.MainViewModel;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
  @Test
  public void appStartInjectsMainActivityOnceAndGivesItsViewModelFromTheComponents() throws Exception {
    App app = (App) RuntimeEnvironment.getApplication();
    DaggerAppComponent root = (DaggerAppComponent) app.generatedComponent();

    // setup() takes the activity through create, start and resume.
    MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    assertTrue(activity.injected);
    Object activityComponent = activity.generatedComponent();
    assertTrue(activityComponent instanceof DaggerAppComponent.ActivityComponentImpl);
    assertSame(root, ((DaggerAppComponent.ActivityComponentImpl) activityComponent).owner);
    // A second call returning the same object shows the component is built once per activity.
    assertSame(activityComponent, activity.generatedComponent());

    // A new provider on the same activity reads the same store, so it must return the activity's
    // instance.
    MainViewModel viewModel = new ViewModelProvider(activity).get(MainViewModel.class);
    assertSame(viewModel, activity.getViewModel());
    assertSame(root.localStorageProvider.get(), viewModel.localStorage);
    // The repository field is private, so reflection reads it.
    Field repository = MainViewModel.class.getDeclaredField("repository");
    repository.setAccessible(true);
    assertSame(root.configRepositoryProvider.get(), repository.get(viewModel));
  }
}
