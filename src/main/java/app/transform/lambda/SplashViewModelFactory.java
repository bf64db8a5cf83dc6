/*
 * Koin factory that resolves a SplashRepository from the supplied scope and wraps it in a fresh
 * SplashViewModel each time it is invoked.
 */
package app.transform.lambda;

import com.talleto.camera.galaxy.vm.SplashViewModel;

import app.ai.core.module.repository.SplashRepository;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

public final class SplashViewModelFactory extends Lambda<SplashViewModel>
        implements Function2<Scope, ParametersHolder, SplashViewModel> {

    /**
     * One shared stateless instance serves every request.
     */
    public static final SplashViewModelFactory INSTANCE = new SplashViewModelFactory();

    @Override
    public final SplashViewModel invoke(Scope scope, ParametersHolder extras) {
        Intrinsics.checkNotNullParameter(scope, "$receiver");
        // The parameter holder is checked for null but not read.
        Intrinsics.checkNotNullParameter(extras, "it");
        // The scope lookup passes no qualifier and no parameters, so it matches by type only.
        return new SplashViewModel(
                (SplashRepository) scope.get(
                        Reflection.getOrCreateKotlinClass(SplashRepository.class),
                        null,
                        null
                )
        );
    }

    public SplashViewModelFactory() {
        // Two is the argument count of invoke.
        super(2);
    }
}
