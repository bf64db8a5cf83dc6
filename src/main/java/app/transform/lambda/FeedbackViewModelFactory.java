/*
 * Koin factory that builds a FeedbackViewModel around the FeedbackRepository resolved from the
 * given scope, producing a new view model on each invocation.
 */
package app.transform.lambda;

import com.talleto.camera.galaxy.vm.FeedbackViewModel;

import app.ai.repository.FeedbackRepository;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class FeedbackViewModelFactory extends Lambda<FeedbackViewModel>
        implements Function2<Scope, ParametersHolder, FeedbackViewModel> {

    /**
     * Holds no state, so one shared instance can serve every resolution.
     */
    public static final FeedbackViewModelFactory INSTANCE = new FeedbackViewModelFactory();

    @Override
    public final FeedbackViewModel invoke(Scope scope, ParametersHolder extras) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // Throws if either argument is null; the parameters are otherwise unused.
        Intrinsics.checkNotNullParameter(extras, "it");
        // The repository is looked up by type alone, with no qualifier or parameters.
        return new FeedbackViewModel(
                (FeedbackRepository) scope.get(
                        Reflection.getOrCreateKotlinClass(FeedbackRepository.class),
                        null,
                        null
                )
        );
    }

    public FeedbackViewModelFactory() {
        // Arity 2 matches the two arguments of invoke.
        super(2);
    }
}
