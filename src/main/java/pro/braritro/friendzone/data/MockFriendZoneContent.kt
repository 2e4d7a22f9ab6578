/*
 * Holds a fixed set of Russian-language sample content as read-only properties on one Kotlin
 * object, with no functions, inputs or mutable state. Each property builds either one model
 * instance or a listOf of them. The object is initialized once on first access, so every reader
 * gets the same instances. Links between properties are only repeated text, such as an avatar
 * title or a rhythm name reappearing in a later string, so renaming a value in one list does not
 * update the others.
 */
package pro.braritro.friendzone.data

import pro.braritro.friendzone.model.Accent
import pro.braritro.friendzone.model.ActivityIdea
import pro.braritro.friendzone.model.AlbumMoment
import pro.braritro.friendzone.model.AvatarOption
import pro.braritro.friendzone.model.BroCompanionOption
import pro.braritro.friendzone.model.BroMediatorMoment
import pro.braritro.friendzone.model.BroRoastMoment
import pro.braritro.friendzone.model.ChallengeIdea
import pro.braritro.friendzone.model.ChatPreview
import pro.braritro.friendzone.model.ConcessionEntryPreview
import pro.braritro.friendzone.model.ConflictGuidance
import pro.braritro.friendzone.model.ConflictRoute
import pro.braritro.friendzone.model.DailyExercise
import pro.braritro.friendzone.model.EmpathyCalibration
import pro.braritro.friendzone.model.FeelingCapsulePreview
import pro.braritro.friendzone.model.HomeFeature
import pro.braritro.friendzone.model.ModeVotePreview
import pro.braritro.friendzone.model.PrivateBroCoach
import pro.braritro.friendzone.model.ProfileGateItem
import pro.braritro.friendzone.model.ProfileProposalField
import pro.braritro.friendzone.model.ProfileQuestionnaireItem
import pro.braritro.friendzone.model.RelationshipMode
import pro.braritro.friendzone.model.RelationshipModeId
import pro.braritro.friendzone.model.ResentmentTrap
import pro.braritro.friendzone.model.ScenarioPreview
import pro.braritro.friendzone.model.SignalIdea
import pro.braritro.friendzone.model.UsageRhythmOption

/**
 * Most constructors here take positional arguments, often several Strings in a row, so a swapped
 * pair of arguments still compiles. Only the parameter order of each model class decides which
 * text lands in which field.
 */
object MockFriendZoneContent {

    /**
     * All three gate items are already confirmed = true, so the sample shows the gate fully passed.
     */
    val profileGate = listOf(
        ProfileGateItem(
            title = "Инвайт принят",
            description = "Оба человека подтвердили, что хотят открыть общее пространство.",
            confirmed = true,
        ),
        ProfileGateItem(
            title = "Условия согласованы",
            description = "Приватность, не-терапия, добровольность раскрытий и бережный тон.",
            confirmed = true,
        ),
        ProfileGateItem(
            title = "Профиль можно создавать",
            description = "Котик снимает печать подозрительности. Теперь выбираем аватарки.",
            confirmed = true,
        ),
    )

    /**
     * Display initials are not unique (the professor and the dog pirate both use "PP"), so only
     * the first argument tells avatars apart. The first ten entries omit species and take the
     * constructor's default; only the dog series sets it to "пёс".
     */
    val avatars = listOf(
        AvatarOption("teal_hello", "Бирюзовый привет", "милый и прямой", "BH", Accent.Teal),
        AvatarOption("dj", "DJ Котик", "музыка и вайб", "DJ", Accent.Blue),
        AvatarOption("pink_bow", "Kitty Heart", "мягкая сила", "KH", Accent.Pink),
        AvatarOption("sunny", "Солнечный хаос", "много энергии", "SC", Accent.Gold),
        AvatarOption("royal", "Снежная корона", "спокойное достоинство", "RK", Accent.Blue),
        AvatarOption("professor", "Профессор переносов", "пчихланалитик", "PP", Accent.Green),
        AvatarOption("wizard", "Маг проекций", "тайные смыслы", "MP", Accent.Purple),
        AvatarOption("pirate", "Пират границ", "говорит честно", "PG", Accent.Gold),
        AvatarOption("gamer", "Геймер эмпатии", "проверяет сигналы", "GE", Accent.Teal),
        AvatarOption("cool", "Котик в очках", "делает вид, что всё понял", "KO", Accent.Purple),
        // ── Пёсья серия ──
        AvatarOption("dog_loyal", "Пёс Бро", "верный, прямой, тёплый", "PB", Accent.Teal, species = "пёс"),
        AvatarOption("dog_dj", "DJ Пёс", "музыка, энергия, вайб", "DP", Accent.Blue, species = "пёс"),
        AvatarOption("dog_royal", "Королевский пёс", "мягкое достоинство", "KP", Accent.Gold, species = "пёс"),
        AvatarOption("dog_pirate", "Пёс-пират", "смелый переговорщик", "PP", Accent.Purple, species = "пёс"),
        AvatarOption("dog_rain", "Жёлтый пёс", "солнечный даже под дождём", "ЖП", Accent.Gold, species = "пёс"),
    )

    /**
     * Ids use snake_case like the avatar ids. Each species word is written in Russian, and "пёс" is
     * the same word used as the avatar species.
     */
    val broCompanions = listOf(
        BroCompanionOption(
            id = "kotik_bro",
            title = "Kotik Bro",
            species = "кот",
            style = "ироничный, точный, немного драматичный",
            privateLine = "Подсказывает тонко и делает вид, что не переживает за тебя.",
            accent = Accent.Teal,
        ),
        BroCompanionOption(
            id = "kitty_bro",
            title = "Kitty Bro",
            species = "кошка",
            style = "мягкая, умная, иногда ехидная",
            privateLine = "Помогает услышать нежность за хаосом.",
            accent = Accent.Pink,
        ),
        BroCompanionOption(
            id = "dog_bro",
            title = "Dog Bro",
            species = "пёс",
            style = "верный, прямой, тёплый, без лишних лабиринтов",
            privateLine = "Если ты увёл всё в сложность, Пёс Бро вернёт к честному человеческому жесту.",
            accent = Accent.Gold,
        ),
    )

    /**
     * Each item passes four strings: a topic label, the user's own answer, the partner's version,
     * and a note on how the two can be combined. In every item the third string starts from the
     * partner ("Партнёр…") or from how others see the user ("Как меня видят"). The last item's
     * note says the answer becomes a hint for conflict mode, but nothing in this object connects
     * it to conflictRoutes or conflictGuidance.
     */
    val firstRunQuestionnaire = listOf(
        ProfileQuestionnaireItem("Никнейм", "Я бы назвал себя: спокойный хаос", "Партнёр предлагает: нежный аналитик", "Можно оставить своё, принять вариант партнёра или смешать."),
        ProfileQuestionnaireItem("Цвет", "Мой цвет: бирюзовый", "Как меня видят: тёплый золотой", "Разница не ошибка, а способ увидеть себя чужими глазами."),
        ProfileQuestionnaireItem("Дата и ритуал", "Важная дата: день знакомства", "Партнёр помнит: первый общий мем", "Профиль может хранить обе даты."),
        ProfileQuestionnaireItem("Внешние детали", "Глаза: зелёные. Рост: 178 см.", "Партнёр помнит глаза, но спорит про рост.", "Милый спор можно оставить как заметку, а число подтвердить самому."),
        ProfileQuestionnaireItem("Характер", "Я: спокойный, но упрямый, когда страшно.", "Партнёр видит: заботливый, резкий в защите.", "Характер собирается из самоописания и того, как нас проживают рядом."),
        ProfileQuestionnaireItem("Что меня успокаивает", "Тон без давления, чай, время подумать.", "Партнёр предлагает: обнять, но не сразу требовать ответа.", "Это сразу станет подсказкой для конфликтного режима."),
    )

    /**
     * Four strings per row: the field, the user's value, the partner's value and the resolution
     * choices. The values carry on from firstRunQuestionnaire. Height is 178 cm against 180 cm, a
     * 2 cm gap that matches the questionnaire's dispute about height. The avatar row names "DJ
     * Котик" and "Профессор переносов" by display title, not by the ids "dj" and "professor", so
     * it depends on the avatar titles staying spelled the same.
     */
    val profileProposal = listOf(
        ProfileProposalField("Аватар", "DJ Котик", "Профессор переносов", "Выбрать партнёрский, оставить свой или решить позже."),
        ProfileProposalField("Ник", "Спокойный хаос", "Нежный аналитик", "Можно смешать: Спокойный аналитик хаоса."),
        ProfileProposalField("Цвет", "Бирюзовый", "Золотой", "Цвет профиля выбирает сам пользователь."),
        ProfileProposalField("Глаза / рост", "зелёные, 178 см", "зелёные, 180 см", "Личные факты подтверждает сам пользователь."),
        ProfileProposalField("Характер", "спокойный, упрямый", "заботливый, защищается резкостью", "Можно оставить оба описания: я о себе и меня видят так."),
    )

    /**
     * Uses named arguments, unlike most lists here. Each of the three entries has its own
     * RelationshipModeId and its own accent. kotikLine holds the joke, and analystLine states the
     * focus of the mode. The title "МЖ-дружба" is the text that modeVote.me and the last usage
     * rhythm repeat.
     */
    val modes = listOf(
        RelationshipMode(
            id = RelationshipModeId.CoupleMf,
            title = "Пара М+Ж",
            subtitle = "Близость, конфликты, доверие, духовный и психологический рост.",
            kotikLine = "Режим пары: романтика есть, проекции тоже пришли.",
            analystLine = "Цель — лучше понимать сценарии друг друга и учиться бережному контакту.",
            accent = Accent.Pink,
        ),
        RelationshipMode(
            id = RelationshipModeId.Friends,
            title = "Друзья",
            subtitle = "Поддержка, память, честность, общие ритуалы и альбом дружбы.",
            kotikLine = "Дружба подтверждена. Но Котик всё равно ведёт наблюдение.",
            analystLine = "Фокус — доверие, границы, взаимность и сохранение общих моментов.",
            accent = Accent.Teal,
        ),
        RelationshipMode(
            id = RelationshipModeId.MfFriendship,
            title = "МЖ-дружба",
            subtitle = "Главный эксперимент: существует ли дружба между мужчиной и женщиной?",
            kotikLine = "Смелое заявление. Открываем дело о подозрительной дружбе.",
            analystLine = "Фокус — честность, асимметрия чувств, границы и отсутствие давления.",
            accent = Accent.Gold,
        ),
    )

    /**
     * Each option takes three arguments: title, hint and accent, and all five accents differ. The
     * last option is a mode check rather than a frequency, and its hint places it after the first
     * work-through. The lowercase forms of these titles reappear as plain text in modeVote and
     * concessions.
     */
    val usageRhythms = listOf(
        UsageRhythmOption("Много раз в день", "для активной школы и чата", Accent.Pink),
        UsageRhythmOption("Каждый день", "рекомендуемый мягкий ритм", Accent.Teal),
        UsageRhythmOption("Раз в неделю", "для спокойного формата", Accent.Blue),
        UsageRhythmOption("Без обязательств", "приложение рядом, но не давит", Accent.Green),
        UsageRhythmOption("Проверка МЖ-дружбы", "лучше после первой проработки", Accent.Gold),
    )

    /**
     * me holds the user's own choice, partner the partner's choice, and result the status line
     * announcing the vote.
     */
    val modeVote = ModeVotePreview(
        me = "Я: каждый день + МЖ-дружба",
        partner = "Партнёр: раз в неделю + друзья",
        result = "режим не совпал, начинается голосование",
        kotikLine = "Кто первым пойдёт навстречу, получает не медаль, а подозрительно взрослую похвалу.",
    )

    /**
     * Each entry lists who gave way, the rhythm they wanted, the rhythm they moved to, and a
     * thank-you line. In the first entry "Ты" moves from "каждый день" to "раз в неделю". That is
     * the partner's choice in modeVote, so this entry shows the user meeting the partner. The
     * second entry ends at "каждый день 3 минуты", which is the "Каждый день" rhythm with a time
     * limit added, not an exact rhythm title.
     */
    val concessions = listOf(
        ConcessionEntryPreview("Ты", "каждый день", "раз в неделю", "Спасибо, что снизил темп и оставил контакт."),
        ConcessionEntryPreview("Партнёр", "без обязательств", "каждый день 3 минуты", "Спасибо, что попробовал регулярность без давления."),
    )

    /**
     * Each card has a title, subtitle, detail and accent. The first card states a 3–7 minute
     * length and says answers open only once both people have answered. The same rule appears in
     * capsules, but here it is display text only. The second card's detail names, in order, the
     * same four routes that conflictRoutes lists.
     */
    val homeFeatures = listOf(
        HomeFeature(
            title = "Сегодняшняя школа",
            subtitle = "Эмпатия: угадай чувство, не устраивая допрос.",
            detail = "3-7 минут. Ответы откроются только после двоих.",
            accent = Accent.Teal,
        ),
        HomeFeature(
            title = "Что-то начинается",
            subtitle = "Поймать конфликт до того, как он стал сериалом.",
            detail = "Выбери маршрут: остыть, перевести, проверить проекцию, записать аудио.",
            accent = Accent.Pink,
        ),
        HomeFeature(
            title = "Сигнал",
            subtitle = "Скинь трек, кино или текст с человеческим смыслом.",
            detail = "Не просто ссылка. Эмоциональная контрабанда.",
            accent = Accent.Blue,
        ),
    )

    /**
     * Each idea takes five arguments: kind, title, the modes it suits, the reason it is suggested,
     * and accent. The mode field is free text such as "пара / друзья" rather than a
     * RelationshipModeId, so it has no typed link to modes. The sixth title matches the first
     * scenario's title word for word, and its reason refers to a deep scenario saved for later,
     * which matches that scenario's depth "глубокий сценарий".
     */
    val activityUniverse = listOf(
        ActivityIdea("игра", "Угадай, что я почувствовал", "все режимы", "эмпатия давно не калибровалась", Accent.Teal),
        ActivityIdea("совместное", "Прочитать один текст и выбрать фразу про нас", "пара / друзья", "сегодня лёгкий день без конфликта", Accent.Blue),
        ActivityIdea("расследование", "МЖ-дружба: дело о ревности без владения", "МЖ-дружба", "режим просит честность", Accent.Gold),
        ActivityIdea("ремонт", "Перевести одну колкую фразу в просьбу", "пара", "был конфликтный тег: тон", Accent.Pink),
        ActivityIdea("память", "Добавить фото обычной магии", "друзья / пара", "альбом давно не пополняли", Accent.Green),
        ActivityIdea("сценарий", "Какими мы будем родителями?", "пара", "открыт глубокий сценарий на потом", Accent.Purple),
    )

    /**
     * Each challenge takes five arguments: title, an English category label, the condition for
     * taking part, the companion's line, and accent. Every condition limits pressure. Examples are
     * no pressure on the answer, stop-topics agreed in advance, voluntary disclosure only, and the
     * boundary staying with the person.
     */
    val challenges = listOf(
        ChallengeIdea("Маленькая смелость", "челлендж", "сказать честно, но без давления на ответ", "Котик выдаёт временную лицензию на храбрость.", Accent.Teal),
        ChallengeIdea("Игра желаний", "desire game", "оба выбирают уровень и стоп-темы до начала", "Желание — приглашение, не обязанность.", Accent.Pink),
        ChallengeIdea("Комплекс под фонарик", "confidence work", "только добровольно, можно открыть лишь тему без деталей", "Бро помогает не стыдить себя и просить бережный ответ.", Accent.Gold),
        ChallengeIdea("Раскрепощение без спектакля", "liberation", "шаг маленький, граница остаётся у человека", "Свобода — это честный выбор, а не обязанность быть смелым.", Accent.Purple),
    )

    /**
     * The actions list gives the five ways out of the trap in display order, with "отпустить"
     * last.
     */
    val resentmentTrap = ResentmentTrap(
        title = "Дневник обид",
        bait = "Записать обиду и сохранить навсегда",
        kotikLecture = "Поздравляю, ты строишь музей боли. Атмосферно, но для отношений так себе.",
        analystRoute = "Обида — это незавершённая боль, потребность, граница или разговор.",
        actions = listOf("в ремонт", "в просьбу", "в границу", "в личный вывод", "отпустить"),
    )

    /**
     * Each exercise takes five arguments: title, a format label, Kotik's joke, the method
     * explanation, and a list of tags. The tag lists hold 4, 3 and 3 items, so the length varies
     * from entry to entry.
     */
    val dailyExercises = listOf(
        DailyExercise("Эмпатийная сверка", "частая тренировка", "Радар эмпатии включён. Антенна может быть в очках.", "Сначала каждый называет своё чувство, потом второй пробует его угадать.", listOf("чувство", "потребность", "уверенность", "сверка")),
        DailyExercise("День одного человека", "фокус-день", "Сегодня один говорит глубже, второй не спорит. Редкий вид спорта.", "Слушающий тренирует любопытство, а не защиту.", listOf("слушание", "нужды", "не защищаться")),
        DailyExercise("Внезапная проверка", "pop quiz", "Факт, чувство или интерпретация? Котик требует улики.", "Разделение фактов и смысла снижает конфликтность.", listOf("факты", "проекция", "перенос")),
    )

    val empathy = EmpathyCalibration(
        title = "Насколько работает эмпатия",
        promptForMe = "Что я сейчас чувствую на самом деле?",
        promptForPartner = "Что, как мне кажется, чувствует другой?",
        resultLanguage = "Показываем совпадение как калибровку, а не как оценку партнёра.",
    )

    /**
     * The name matches broCompanions' first title "Kotik Bro" as text, not the id "kotik_bro", so
     * it is tied to that companion only by spelling. praise and hint are the two outcomes of a
     * feelings guess, one for a hit and one for a miss. privacyLine states that the partner sees
     * neither.
     */
    val privateBro = PrivateBroCoach(
        name = "Kotik Bro",
        role = "личный тренер эмпатии",
        praise = "Ты угадал чувство. Бро гордится и делает вид, что это было легко.",
        hint = "Не попал. Попробуй мягче: может, там не злость, а страх быть неважным.",
        privacyLine = "Партнёр не видит твои подсказки, промахи и разборы с бро.",
    )

    /**
     * Each moment gives one kotikLine and one kittyLine, voicing the cat and the female cat
     * companions. The dog companion from broCompanions has no line in these entries. The boundary
     * field states what the companions must not reveal, such as private notes.
     */
    val broMediators = listOf(
        BroMediatorMoment(
            title = "Свахи-медиаторы",
            kotikLine = "Он не всегда холодный. Иногда он перегружен и изображает гору.",
            kittyLine = "Она может хотеть не решения, а чтобы её сначала признали.",
            boundary = "Бро говорят гипотезами и не раскрывают приватные заметки.",
        ),
        BroMediatorMoment(
            title = "Бро между собой",
            kotikLine = "Вижу уступку. Это не проигрыш, это контакт.",
            kittyLine = "Согласна. Только не превращаем это в долг на будущее.",
            boundary = "Общий bro-dialogue показывает только то, что уже можно обсуждать вдвоём.",
        ),
    )

    /**
     * toneRule holds the harsher example line together with its condition, as plain text.
     */
    val broRoast = BroRoastMoment(
        trigger = "Оба завалили викторину чувств",
        kotikLine = "Они оба промахнулись мимо всех чувств. Исторический момент.",
        kittyLine = "Два эмоциональных стажёра, одно приложение, ноль точных антенн.",
        unityLine = "Никто не победил, значит никто не умничает. Идеальные условия учиться вместе.",
        toneRule = "Жёсткий вариант вроде 'оба идиоты, но обучаемые' показывать только в sharp humor режиме.",
    )

    /**
     * Each route takes four arguments: title, when to use it, an ordered list of steps, and
     * accent. Every route has exactly four steps, and the list order is the order of the steps.
     * For "Переведи меня" that runs: raw text, attack/need, soft version, send or save.
     */
    val conflictRoutes = listOf(
        ConflictRoute("Остыть", "Когда хочется написать резко.", listOf("назвать эмоцию", "оценить интенсивность", "выбрать паузу", "сохранить черновик"), Accent.Blue),
        ConflictRoute("Переведи меня", "Когда мысль правильная, форма опасная.", listOf("сырой текст", "атака/нужда", "мягкая версия", "отправить или сохранить"), Accent.Teal),
        ConflictRoute("Проверка проекции", "Когда кажется, что ты всё понял за другого.", listOf("факт", "смысл", "старый сценарий", "вопрос вместо обвинения"), Accent.Pink),
        ConflictRoute("Аудио-сброс", "Когда быстрее сказать, чем красиво написать.", listOf("записать", "сохранить приватно", "решить, делиться ли", "сделать вывод"), Accent.Gold),
    )

    /**
     * Rule order matters: the user's own feeling comes before guessing the partner's. feelingWork
     * keeps that order in its four slash-separated parts, and so do empathy's two prompts. The
     * recommendation also says agreement is shown before disagreement.
     */
    val conflictGuidance = ConflictGuidance(
        title = "Сложный конфликт: включаем режим глубже",
        recommendation = "Сначала правила и чувства, потом аргументы. Синхрон показываем первым, разногласия — после.",
        rules = listOf(
            "одна тема за раз",
            "факт отдельно от смысла",
            "сначала моё чувство",
            "потом предполагаем чувство партнёра",
            "пауза разрешена",
            "ремонт важнее победы",
        ),
        feelingWork = "Я чувствую / я думаю, что партнёр чувствует / что мне нужно / что может быть нужно партнёру.",
    )

    /**
     * Each signal has three strings and, unlike most lists here, no accent: the medium, the phrase
     * the sender attaches, and what the medium carries. The three media match the ones named on
     * the "Сигнал" card in homeFeatures.
     */
    val signals = listOf(
        SignalIdea("Трек", "Это объясняет мой вайб", "песня, которую хочется, чтобы он/она услышал"),
        SignalIdea("Кино", "Давай обсудим это", "фильм как безопасный разговор о нас"),
        SignalIdea("Текст", "Я не умею сказать лучше", "фрагмент, который попал в чувство"),
    )

    /**
     * Each preview holds a speaker, a message and an English label for the message kind. The
     * speaker is free text such as "Котик" or "Другой" and is not tied to any broCompanions id.
     */
    val chats = listOf(
        ChatPreview("Котик", "Перед отправкой драматического абзаца вдохни.", "Analyst rewrite"),
        ChatPreview("Ты", "Я записал аудио, но пока оставил приватно.", "Audio draft"),
        ChatPreview("Другой", "Я посмотрю сигнал вечером. Не игнор, просто ресурс.", "Signal response"),
    )

    /**
     * The third argument is a lowercase English tag. "repair", "signal" and "photo" are plain
     * Strings, so a misspelled tag would still compile.
     */
    val album = listOf(
        AlbumMoment("Мы это пережили", "Конфликт про сообщения оказался про страх быть неважным.", "repair"),
        AlbumMoment("Саундтрек дня", "Трек оказался не про драму, а про нежность.", "signal"),
        AlbumMoment("Обычная магия", "Смешной момент, который не хочется потерять.", "photo"),
    )

    /**
     * Each capsule holds a title, its unlock condition and a teaser. The conditions, after two
     * daily tasks or after both have answered, exist only as text, and nothing in this object
     * counts tasks or answers.
     */
    val capsules = listOf(
        FeelingCapsulePreview("Скрытое чувство", "Откроется как намёк после двух ежедневных заданий.", "Там не обвинение. Там просьба быть увиденным."),
        FeelingCapsulePreview("Взаимное раскрытие", "Ответы видны только после двоих.", "Что я минимизирую шутками?"),
    )

    /**
     * Uses named arguments. Each scenario has four rounds, played in list order, and an output
     * string describing what the conversation should produce. The first title is repeated word for
     * word as the sixth activityUniverse idea, and that matching text is the only link between the
     * two lists.
     */
    val scenarios = listOf(
        ScenarioPreview(
            title = "Какими мы будем родителями?",
            depth = "глубокий сценарий",
            rounds = listOf("что повторить из семьи", "что не повторять", "ночь в 3:00", "деньги и границы"),
            output = "ценности, страхи, поддержка, одно соглашение на будущее",
        ),
        ScenarioPreview(
            title = "Если один хочет больше свободы",
            depth = "честный сценарий",
            rounds = listOf("что такое свобода", "где страшно", "что является контролем", "какая просьба честная"),
            output = "граница без наказания",
        ),
    )
}
