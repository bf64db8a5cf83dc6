package app.transform.lambda;

import app.ai.repository.FeedbackRepository;
import data.remote.wm.repository.datasource.WmRemoteDataSource;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Reflection;
import org.koin.core.parameter.ParametersHolder;
import org.koin.core.scope.Scope;

// Koin definition: builds a FeedbackRepository around the data source resolved from the scope.
public final class FeedbackRepositoryFactory extends Lambda<FeedbackRepository> implements Function2<Scope, ParametersHolder, FeedbackRepository> {

    /**
     * Holds no state, so one shared instance serves every resolution.
     */
    public static final FeedbackRepositoryFactory INSTANCE = new FeedbackRepositoryFactory();

    public FeedbackRepositoryFactory() {
        // Arity 2 matches Function2: scope receiver and definition parameters.
        super(2);
    }

    @Override
    public final FeedbackRepository invoke(@org.jetbrains.annotations.NotNull()
    Scope $receiver, @org.jetbrains.annotations.NotNull()
    ParametersHolder it) {
        // Resolves the WmRemoteDataSource definition with no qualifier and no parameters; the
        // incoming definition parameters go unused.
        return new FeedbackRepository((WmRemoteDataSource) $receiver.get(Reflection.getOrCreateKotlinClass(WmRemoteDataSource.class),
                null, null));
    }
}
