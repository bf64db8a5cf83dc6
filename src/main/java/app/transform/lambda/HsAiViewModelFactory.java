/*
 * Koin factory that creates a new HsAiViewModel per call, wiring in whatever HsAiRepository
 * instance the given scope supplies.
 */
package app.transform.lambda;

import com.talleto.camera.galaxy.vm.HsAiViewModel;

import app.ai.repository.HsAiRepository;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class HsAiViewModelFactory extends Lambda<HsAiViewModel>
        implements Function2<Scope, ParametersHolder, HsAiViewModel> {

    /**
     * Stateless, so this single instance is reused wherever the definition is registered.
     */
    public static final HsAiViewModelFactory INSTANCE = new HsAiViewModelFactory();

    @Override
    public final HsAiViewModel invoke(Scope scope, ParametersHolder extras) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // A null scope or parameter holder fails here before any lookup.
        Intrinsics.checkNotNullParameter(extras, "it");
        // Resolution uses only the repository's type: no qualifier, no parameters.
        return new HsAiViewModel(
                (HsAiRepository) scope.get(
                        Reflection.getOrCreateKotlinClass(HsAiRepository.class),
                        null,
                        null
                )
        );
    }

    public HsAiViewModelFactory() {
        // Declares two arguments, as Function2 expects.
        super(2);
    }
}
