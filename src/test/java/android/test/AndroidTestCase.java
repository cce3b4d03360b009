// Stand-in (test side) for android.test.AndroidTestCase of the Android test library, which android-all lacks:
// the first commit's tests extend it. Its testXxx methods run under Robolectric, getContext() is the
// application, and the stand-in web service is started and the device's storage mounted before each test.
package android.test;

import android.content.Context;

import com.prinenix.host.Host;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import junit.framework.TestCase;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(AndroidTestCase.Runner.class)
public abstract class AndroidTestCase extends TestCase {

	@Before
	@Override
	public void setUp() throws Exception {
		Host.startServer();
		Host.mountStorage();
	}

	public Context getContext() {
		return RuntimeEnvironment.getApplication();
	}

	/** Robolectric's runner, taking the public void testXxx() methods (JUnit 3 style) as the tests. */
	public static class Runner extends RobolectricTestRunner {
		public Runner(Class<?> testClass) throws InitializationError {
			super(testClass);
		}

		@Override
		protected List<FrameworkMethod> computeTestMethods() {
			return testMethods(getTestClass().getJavaClass());
		}

		@Override
		protected HelperTestRunner getHelperTestRunner(Class<?> bootstrappedTestClass) throws InitializationError {
			return new HelperTestRunner(bootstrappedTestClass) {
				@Override
				protected List<FrameworkMethod> computeTestMethods() {
					return testMethods(getTestClass().getJavaClass());
				}
			};
		}

		static List<FrameworkMethod> testMethods(Class<?> cls) {
			List<FrameworkMethod> tests = new ArrayList<FrameworkMethod>();
			for (Method m : cls.getMethods()) {
				if (m.getName().startsWith("test") && m.getParameterTypes().length == 0
						&& m.getReturnType() == void.class && !Modifier.isStatic(m.getModifiers())) {
					tests.add(new FrameworkMethod(m));
				}
			}
			return tests;
		}
	}
}
